// Stand-in for the host platform's transactions: undo actions run only when the host rolls back.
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
