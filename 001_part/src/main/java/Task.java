/**
 * Single-method interface for a unit of work run through execute.
 */
public interface Task {
    void execute();
}
