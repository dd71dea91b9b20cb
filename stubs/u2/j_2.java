// Stand-in for Play services' TaskCompletionSource: completes its task once.
package u2;

public class j_2<T> {
    private final i_2<T> task = new i_2<>();

    public i_2<T> a() {
        return task;
    }

    public void b(Exception exception) {
        task.complete(null, exception);
    }

    public void c(T result) {
        task.complete(result, null);
    }
}
