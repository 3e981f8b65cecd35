// Stand-in for the host platform's transactions: undo actions run only on a rollback, which the stand-in host never does.
package com.jadaptive.api.db;

public interface TransactionService {

	interface Undoable {
		void undo() throws Exception;
	}

	interface Transaction {
		void undoable(Undoable undo);
	}

	Transaction tx();
}
