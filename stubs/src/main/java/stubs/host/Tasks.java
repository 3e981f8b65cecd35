// The stand-in host's scheduler: tasks run for real on an executor, in the system context, with TaskContext progress.
package stubs.host;

import com.jadaptive.api.entity.ObjectNotFoundException;
import com.jadaptive.api.scheduler.SchedulerService;
import com.jadaptive.api.scheduler.TenantTask;
import com.jadaptive.api.scheduler.TenantTaskConfig;
import com.sshtools.gardensched.ConflictResolution;
import com.sshtools.gardensched.TaskConfig;
import com.sshtools.gardensched.TaskContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.springframework.stereotype.Service;

import stubs.web.I18n;

@Service
public class Tasks implements SchedulerService {

	/** A scheduled task: its key, uuid, first run and period. */
	public record Scheduled(String key, String uuid, Date first, long periodMillis) {
	}

	private static volatile Tasks current;

	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, r -> {
		var t = new Thread(r, "host-scheduler");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, ScheduledFuture<?>> futures = new ConcurrentHashMap<>();
	private final List<Scheduled> scheduled = new CopyOnWriteArrayList<>();

	public Tasks() {
		current = this;
	}

	@Override
	public void schedule(TenantTask task, Date first, long periodMillis, String uuid, ConflictResolution onConflict) {
		var existing = futures.get(uuid);
		if(existing != null && !existing.isDone()) {
			if(onConflict == ConflictResolution.IGNORE) {
				return;
			}
			existing.cancel(false);
			scheduled.removeIf(s -> uuid.equals(s.uuid()));
		}
		Host.autowire(task);
		var delay = Math.max(0, first.getTime() - System.currentTimeMillis());
		futures.put(uuid, executor.scheduleAtFixedRate(() -> run(task, new ArrayList<>()), delay, periodMillis, TimeUnit.MILLISECONDS));
		scheduled.add(new Scheduled(key(task), uuid, first, periodMillis));
	}

	@Override
	public void runLocallyNow(Runnable task) {
		executor.execute(() -> system(task));
	}

	@Override
	public void scheduleLocallyIn(Runnable task, Duration delay) {
		executor.schedule(() -> system(task), delay.toMillis(), TimeUnit.MILLISECONDS);
	}

	public static List<Scheduled> scheduled() {
		return List.copyOf(current.scheduled);
	}

	/** Runs the task with this key now, when its @TenantTaskConfig allows it; returns its progress messages. */
	public static List<String> runNow(String key) {
		var task = Host.all(TenantTask.class).stream().filter(t -> key.equals(key(t))
				&& t.getClass().isAnnotationPresent(TenantTaskConfig.class)
				&& t.getClass().getAnnotation(TenantTaskConfig.class).allowRunNow()).findFirst()
				.orElseThrow(() -> new ObjectNotFoundException("No task " + key + " that may run now"));
		var messages = new ArrayList<String>();
		current.run(task, messages);
		return messages;
	}

	@PreDestroy
	void stop() {
		executor.shutdownNow();
	}

	private static String key(Object task) {
		var config = task.getClass().getAnnotation(TaskConfig.class);
		return config == null ? task.getClass().getName() : config.key();
	}

	private void system(Runnable task) {
		try(var ctx = Context.enter(null, true)) {
			task.run();
		} catch(RuntimeException e) {
			Host.log.error("Task failed", e);
		}
	}

	private void run(TenantTask task, List<String> messages) {
		TaskContext.set(new TaskContext((bundle, key, args) -> messages.add(I18n.format(bundle, key, args))));
		try(var ctx = Context.enter(null, true)) {
			task.execute();
		} catch(Exception e) {
			Host.log.error("Task {} failed", key(task), e);
			messages.add(String.valueOf(e.getMessage()));
		} finally {
			TaskContext.set(null);
		}
	}
}
