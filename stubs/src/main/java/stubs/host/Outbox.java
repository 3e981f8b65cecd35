// The stand-in host's mail service: records template key, tokens (as strings) and recipient email.
package stubs.host;

import com.jadaptive.api.user.User;
import com.jadaptive.plugins.email.RecipientHolder;
import com.jadaptive.plugins.templates.MessageService;
import com.jadaptive.utils.StaticResolver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Service;

@Service
public class Outbox implements MessageService {

	public record Message(String template, Map<String, String> tokens, String email) {
	}

	private static final List<Message> messages = new CopyOnWriteArrayList<>();

	public Outbox() {
		messages.clear();
	}

	public static List<Message> messages() {
		return List.copyOf(messages);
	}

	@Override
	public void sendMessage(String templateKey, StaticResolver tokens, RecipientHolder recipient) {
		var values = new LinkedHashMap<String, String>();
		tokens.getTokens().forEach((k, v) -> values.put(k, v instanceof User u ? u.getUsername() : String.valueOf(v)));
		messages.add(new Message(templateKey, values, recipient.getEmail()));
	}
}
