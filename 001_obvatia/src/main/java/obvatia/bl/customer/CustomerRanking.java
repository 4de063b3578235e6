package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The ranking of a customer (such as A, B, C).
 */
public class CustomerRanking extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String ranking;

    public CustomerRanking() {
    }

    public CustomerRanking(long id) {
        super(id);
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }
}
