/*
 * Holds one emblem of a template as a plain bean: its type, its text in description, and six
 * EmblemProperty references (fabric, font, borderColor, bkgColor, textColor and placement). All
 * six share one type, so the role a property plays comes only from the field it is set on. The
 * line has no field for its template.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A line of an emblem template: the text of an emblem of a type (1 the company's, 2 a name, 3 other), its fabric, font, colours and placement.
 */
public class EmblemTemplateLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at 0, outside the codes 1 to 3, until setEmblemType is called; the setter takes any
     * int.
     */
    private int emblemType;
    /**
     * The emblem's text; for type 2 it is the name.
     */
    private String description;
    /**
     * Null until set; each property field may stay null independently of the others.
     */
    private EmblemProperty fabric;
    private EmblemProperty font;
    private EmblemProperty borderColor;
    private EmblemProperty bkgColor;
    private EmblemProperty textColor;
    private EmblemProperty placement;

    public EmblemTemplateLine() {
    }

    public EmblemTemplateLine(long id) {
        super(id);
    }

    public int getEmblemType() {
        return emblemType;
    }

    public void setEmblemType(int emblemType) {
        this.emblemType = emblemType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public EmblemProperty getFabric() {
        return fabric;
    }

    public void setFabric(EmblemProperty fabric) {
        this.fabric = fabric;
    }

    public EmblemProperty getFont() {
        return font;
    }

    public void setFont(EmblemProperty font) {
        this.font = font;
    }

    public EmblemProperty getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(EmblemProperty borderColor) {
        this.borderColor = borderColor;
    }

    public EmblemProperty getBkgColor() {
        return bkgColor;
    }

    public void setBkgColor(EmblemProperty bkgColor) {
        this.bkgColor = bkgColor;
    }

    public EmblemProperty getTextColor() {
        return textColor;
    }

    public void setTextColor(EmblemProperty textColor) {
        this.textColor = textColor;
    }

    public EmblemProperty getPlacement() {
        return placement;
    }

    public void setPlacement(EmblemProperty placement) {
        this.placement = placement;
    }
}
