package repository;

import com.an.todo.app.App;

import service.TodoService;
import todo.db.SqliteTodoRepository;

/**
 * Hands out the one TaskRepository of the app, built on first use over the app's SQLite database.
 */
public class RepositoryProvider {

    private static TaskRepository repository;

    public static synchronized TaskRepository getRepository() {
        if (repository == null) {
            repository = new TaskRepository(new TodoService(new SqliteTodoRepository(App.getAppContext())));
        }
        return repository;
    }
}
