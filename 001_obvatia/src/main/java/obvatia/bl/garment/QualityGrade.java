package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The grade of the quality of a garment, known by its code.
 */
public class QualityGrade extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;

    public QualityGrade() {
    }

    public QualityGrade(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
