/*
 * Links one customer to one cluster as a persistent record. It only holds the two references, with
 * no checks, so either may be null until its setter is called.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer's membership of a cluster.
 */
public class CustomersPerCluster extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private Cluster cluster;

    public CustomersPerCluster() {
    }

    public CustomersPerCluster(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Cluster getCluster() {
        return cluster;
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }
}
