package obvatia.dto.si;

import obvatia.dto.MobileWebUserDTO;

/**
 * What the SI-tag app is answered with when its web user logs in: the web user and his customers.
 */
public class SIWebUserDTO extends MobileWebUserDTO {

    private static final long serialVersionUID = 1L;
}
