// Stand-in for the host platform's DataSet (kd.bos, not available): rows read once, by iteration or hasNext/next.
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {
    boolean hasNext();

    Row next();

    @Override
    void close();
}
