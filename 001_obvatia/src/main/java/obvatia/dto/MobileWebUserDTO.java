package obvatia.dto;

import java.util.List;

/**
 * What a mobile app of web users is answered with: the web user, his customers and, as the call asks, their
 * products and departments, and how many of the transactions it sent were processed.
 */
public class MobileWebUserDTO extends MobileResponseDTO {

    private static final long serialVersionUID = 1L;

    private long webUserID;
    private String webUserName;
    private List<MobileCustomerDTO> customers;
    private List<MobileCustomerProductDTO> customerProducts;
    private List<MobileDepartmentDTO> departments;
    private int processed;

    public long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }

    public String getWebUserName() {
        return webUserName;
    }

    public void setWebUserName(String webUserName) {
        this.webUserName = webUserName;
    }

    public List<MobileCustomerDTO> getCustomers() {
        return customers;
    }

    public void setCustomers(List<MobileCustomerDTO> customers) {
        this.customers = customers;
    }

    public List<MobileCustomerProductDTO> getCustomerProducts() {
        return customerProducts;
    }

    public void setCustomerProducts(List<MobileCustomerProductDTO> customerProducts) {
        this.customerProducts = customerProducts;
    }

    public List<MobileDepartmentDTO> getDepartments() {
        return departments;
    }

    public void setDepartments(List<MobileDepartmentDTO> departments) {
        this.departments = departments;
    }

    /** How many of the transactions the call sent were processed. */
    public int getProcessed() {
        return processed;
    }

    public void setProcessed(int processed) {
        this.processed = processed;
    }
}
