package obvatia.util;

import obvatia.bl.billing.ConfigXML;
import obvatia.bl.billing.InvContractTransPerCustXML;
import obvatia.bl.billing.InvoiceHeaderXML;
import obvatia.bl.billing.InvoiceLineXML;
import obvatia.bl.billing.SafetyXML;

import java.io.ByteArrayInputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the XML texts the drivers' hand-held devices send. A value is an attribute of its element or, in the older
 * formats, a child element of that name; numbers have a decimal point, dates are <code>yyyyMMdd</code>.
 */
public class XMLHelper {

    private XMLHelper() {
    }

    /**
     * The child elements of the element with the tag (the document's or the first inside it) of the XML text in
     * the character set; white space between elements is dropped.
     */
    public static NodeList parseArgs(String xml, String tag, String charsetName) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.trim().getBytes(charsetName)));
        dropWhiteSpace(document.getDocumentElement());
        Node root = tag.equals(document.getDocumentElement().getNodeName()) ? document.getDocumentElement()
                : document.getElementsByTagName(tag).item(0);
        if (root == null)
            throw new IllegalArgumentException("No element " + tag);
        return root.getChildNodes();
    }

    private static void dropWhiteSpace(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty() && children.getLength() > 1)
                node.removeChild(child);
            else
                dropWhiteSpace(child);
        }
    }

    /** The value of the node by the name: its attribute, else the text of its child element; empty when neither. */
    public static String getValueNode(Node node, String name) {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes != null && attributes.getNamedItem(name) != null)
            return attributes.getNamedItem(name).getNodeValue();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
            if (name.equals(children.item(i).getNodeName()))
                return children.item(i).getTextContent();
        return "";
    }

    public static long getLongValueNode(Node node, String name) {
        String value = getValueNode(node, name).trim();
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    private static double getDoubleValueNode(Node node, String name) {
        String value = getValueNode(node, name).trim();
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static boolean getYesNode(Node node, String name) {
        return "Y".equalsIgnoreCase(getValueNode(node, name).trim());
    }

    private static SafetyXML getSafety(Node node, String needsMaintenance) {
        SafetyXML safety = new SafetyXML();
        safety.setCode(getValueNode(node, "Code"));
        safety.setOk(getYesNode(node, "Ok"));
        safety.setNeedsMaintenance(getYesNode(node, needsMaintenance));
        return safety;
    }

    /** A safety check of the older format: <code>SafetyCheck</code> with Code, Ok and NeedMaintenance. */
    public static SafetyXML getSafetyXML(Node node) {
        return getSafety(node, "NeedMaintenance");
    }

    /** A safety check <code>SafCk</code> with Code, Ok and NM (needs maintenance). */
    public static SafetyXML getSafetyZipXML(Node node) {
        return getSafety(node, "NM");
    }

    /** A safety check <code>SafCk</code> of version 20, as {@link #getSafetyZipXML(Node)}. */
    public static SafetyXML getSafetyZip20XML(Node node) {
        return getSafety(node, "NM");
    }

    /** The values of the node (a garment or a transaction of a wearer's inventory) by their names. */
    private static HashMap<String, String> getValues(Node node) {
        HashMap<String, String> values = new HashMap<>();
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++)
            values.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
                values.put(children.item(i).getNodeName(), children.item(i).getTextContent());
        return values;
    }

    /** A garment flagged: its values by name (Barcode, Flag, ...). */
    public static HashMap<String, String> getGarmentFlagsXML(Node node) {
        return getValues(node);
    }

    /** A garment to replace: its values by name (Barcode, ReasonCode, ...). */
    public static HashMap<String, String> getGarmentToReplaceXML(Node node) {
        return getValues(node);
    }

    /** A transaction of a wearer's inventory: its values by name (Wearer, Product, Size, Qty, ...). */
    public static HashMap<String, String> getInvTransXML(Node node) {
        return getValues(node);
    }

    /**
     * A transaction of a contract inventory <code>TR</code>: Key (customer_routeControl[_stop]), P (product code),
     * S (size code), F (finishing method code), Q (quantity) and D (date).
     */
    public static InvContractTransPerCustXML getInvContractTransXML(Node node) throws Exception {
        InvContractTransPerCustXML transaction = new InvContractTransPerCustXML();
        transaction.setCust_RouteID(getValueNode(node, "Key"));
        transaction.setProductCode(getValueNode(node, "P"));
        transaction.setSizeCode(getValueNode(node, "S"));
        transaction.setFinCode(getValueNode(node, "F"));
        transaction.setQuantity(getDoubleValueNode(node, "Q"));
        String date = getValueNode(node, "D").trim();
        transaction.setTransactionDate(date.isEmpty() ? null : new Date(new SimpleDateFormat("yyyyMMdd").parse(date).getTime()));
        return transaction;
    }

    /**
     * An invoice as settled on the device: PTA (amount to pay), TPA and TMA (plus and minus adjustments), CC (cash
     * collected), CN (check number), ARC (adjustment reason of the whole invoice), PI (who signed), and a line
     * <code>L</code> each: ID, C (product code), SC (size code), FC (finishing method code), AQ (adjustment of the billed
     * quantity), ADQ (of the delivered quantity), AA (of the amount), OA (over amount), ARC (adjustment reason), ORC
     * (ordering reason), OQ (quantity ordered), PQ (quantity picked up) and SER (straight even exchange method).
     */
    public static InvoiceHeaderXML getInvoiceHeader20XML(Node node) {
        InvoiceHeaderXML invoice = new InvoiceHeaderXML();
        invoice.setPayThisAmount(getDoubleValueNode(node, "PTA"));
        invoice.setTotalPlusAdjustment(getDoubleValueNode(node, "TPA"));
        invoice.setTotalMinusAdjustment(getDoubleValueNode(node, "TMA"));
        invoice.setCashCollected(getDoubleValueNode(node, "CC"));
        invoice.setCheckNumber(getValueNode(node, "CN"));
        invoice.setAdjustmentReasonCode(getValueNode(node, "ARC"));
        invoice.setPersonIdentification(getValueNode(node, "PI"));
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node line = children.item(i);
            if (!"L".equals(line.getNodeName()))
                continue;
            InvoiceLineXML lineXML = new InvoiceLineXML();
            lineXML.setID(getLongValueNode(line, "ID"));
            lineXML.setCode(getValueNode(line, "C"));
            lineXML.setSizeCode(getValueNode(line, "SC"));
            lineXML.setFinCode(getValueNode(line, "FC"));
            lineXML.setAdjustmentBilledQty(getDoubleValueNode(line, "AQ"));
            lineXML.setAdjustmentDeliveredQty(getDoubleValueNode(line, "ADQ"));
            lineXML.setAdjustmentAmount(getDoubleValueNode(line, "AA"));
            lineXML.setOverAmount(getDoubleValueNode(line, "OA"));
            lineXML.setAdjustmentReasonCode(getValueNode(line, "ARC"));
            lineXML.setOrderingReasonCode(getValueNode(line, "ORC"));
            lineXML.setOrderQty(getDoubleValueNode(line, "OQ"));
            lineXML.setPickUpQty(getDoubleValueNode(line, "PQ"));
            lineXML.setSER((int) getLongValueNode(line, "SER"));
            invoice.getAllInvoiceLines().add(lineXML);
        }
        return invoice;
    }

    /** The signature in the node (the device's picture of it, as text). */
    public static String getSignXML(Node node) {
        return node.getTextContent();
    }

    /** The voice message in the node (the device's recording, as text). */
    public static String getCallWavXML(Node node) {
        return node.getTextContent();
    }

    /** Gives the invoice of the list with the signature's ID its signature; the list. */
    public static ArrayList setInvSignInList(ArrayList invoices, InvoiceHeaderXML signature) {
        for (Object invoice : invoices)
            if (((InvoiceHeaderXML) invoice).getID() == signature.getID())
                ((InvoiceHeaderXML) invoice).setSignatureStr(signature.getSignature());
        return invoices;
    }

    /** The configuration a device sends: its file version (FileVersion). */
    public static ConfigXML getConfigXML(NodeList nodes) {
        ConfigXML config = new ConfigXML();
        for (int i = 0; i < nodes.getLength(); i++)
            if ("FileVersion".equals(nodes.item(i).getNodeName()))
                config.setVersion(nodes.item(i).getTextContent().trim());
        return config;
    }
}
