/*
 * Holds a language: its code, a description and a translateDescription flag, each with a plain
 * getter and setter and no checks.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A language the program's texts and descriptions are kept in, known by its code (such as <code>FI_FI</code>).
 */
public class Language extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * The code is free text here; no format or case is enforced.
     */
    private String code;
    private String description;
    /**
     * A primitive boolean, so it is false until setTranslateDescription(true) is called; nothing
     * in this class reads it.
     */
    private boolean translateDescription;

    public Language() {
    }

    public Language(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isTranslateDescription() {
        return translateDescription;
    }

    public void setTranslateDescription(boolean translateDescription) {
        this.translateDescription = translateDescription;
    }
}
