package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

/**
 * A filter of the tags a UHF reader reports: only those whose ID code starts with its prefix.
 */
public class UHFTagFilter extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private String tagPrefix;

	public UHFTagFilter() {
	}

	public UHFTagFilter(long id) {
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

	public String getTagPrefix() {
		return tagPrefix;
	}

	public void setTagPrefix(String tagPrefix) {
		this.tagPrefix = tagPrefix;
	}
}
