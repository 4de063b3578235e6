package obvatia.dto.uhf;

import java.io.Serializable;
import java.util.Objects;

/**
 * A tag a UHF reader read: the ID code of a unique item, or of a container when it is a container tag. Two reads of
 * one ID code are the same tag.
 */
public class UniqueItemDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idCode;
	private boolean containerTag;

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public boolean isContainerTag() {
		return containerTag;
	}

	public void setContainerTag(boolean containerTag) {
		this.containerTag = containerTag;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UniqueItemDTO && Objects.equals(idCode, ((UniqueItemDTO) o).idCode);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(idCode);
	}
}
