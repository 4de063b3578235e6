/*
 * Maps an emblem template line to table EMBLEMTEMPLATELINE: the constructor gives the base class
 * the table name, then column-and-property pairs, where each _ID column holds a reference such as
 * the fabric, font, three colours or placement.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>EmblemTemplateLine</code> persistent object
 * class.
 */
@Repository
public final class PDEmblemTemplateLine extends TablePersistenceDelegate<EmblemTemplateLine> {

    public PDEmblemTemplateLine() {
        super("EMBLEMTEMPLATELINE",
                "EMBLEMTYPE", "emblemType",
                "DESCRIPTION", "description",
                "FABRIC_ID", "fabric",
                "FONT_ID", "font",
                "BORDERCOLOR_ID", "borderColor",
                "BKGCOLOR_ID", "bkgColor",
                "TEXTCOLOR_ID", "textColor",
                "PLACEMENT_ID", "placement");
    }
}
