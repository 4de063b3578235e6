package obvatia.swing;

/**
 * The options of a row of radio buttons: the value and text of each, from which the row is made.
 */
public class ABSRBBtnGroupModel {

    protected int[] optionValues = new int[0];

    protected String[] optionText = new String[0];

    /** A row with a radio button for each option, none selected. */
    public ABSRBBtnGroup createABSRBBtnGroup() {
        ABSRBBtnGroup group = new ABSRBBtnGroup();
        for (int i = 0; i < optionValues.length; i++)
            group.addButton(new JABSRadioButton(optionText[i], optionValues[i]));
        return group;
    }
}
