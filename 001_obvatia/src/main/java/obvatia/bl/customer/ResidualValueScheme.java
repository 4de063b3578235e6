package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

/**
 * How garments lose value: the normal lifetime (in weeks) and the normal number of washes of a garment, known by its code.
 */
public class ResidualValueScheme extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private int normalLifeTime;
    private int normalWashes;

    public ResidualValueScheme() {
    }

    public ResidualValueScheme(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getNormalLifeTime() {
        return normalLifeTime;
    }

    public void setNormalLifeTime(int normalLifeTime) {
        this.normalLifeTime = normalLifeTime;
    }

    public int getNormalWashes() {
        return normalWashes;
    }

    public void setNormalWashes(int normalWashes) {
        this.normalWashes = normalWashes;
    }

    /**
     * What a garment is worth on the date, as the scheme values it: its normal lifetime (in weeks) and the
     * percentage of its price it is still worth, which falls evenly from 100 to 0 over that lifetime and over the
     * normal number of washes, whichever is used up most.
     *
     * @param daysInCircPrevIssue the days it was in circulation before its last issue
     * @return the normal lifetime (an Integer) and the residual percentage (a Double)
     */
    public ArrayList determineResidualValue(Date date, int daysInCircPrevIssue, Date lastIssueDate, int washesTotal) {
        long days = daysInCircPrevIssue + (lastIssueDate == null ? 0 : Math.max(0, ChronoUnit.DAYS.between(lastIssueDate.toLocalDate(), date.toLocalDate())));
        double used = Math.max(normalLifeTime > 0 ? days / (7.0 * normalLifeTime) : 1, normalWashes > 0 ? (double) washesTotal / normalWashes : 0);
        ArrayList result = new ArrayList();
        result.add(Integer.valueOf(normalLifeTime));
        result.add(Double.valueOf(Math.max(0, 100 * (1 - used))));
        return result;
    }
}
