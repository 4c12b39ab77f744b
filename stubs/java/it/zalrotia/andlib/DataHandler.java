// Replacement for the maker's helper library (it.zalrotia.andlib): receiver of data fetched in the background.
package it.zalrotia.andlib;

public interface DataHandler<T> {

    void receive(T data);

    void cancel(Exception e);
}
