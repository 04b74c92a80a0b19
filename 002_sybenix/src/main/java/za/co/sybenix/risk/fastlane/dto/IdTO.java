package za.co.sybenix.risk.fastlane.dto;

import java.io.Serializable;

/**
 * Base of the transfer objects that carry the server's id. The id is null until the server has
 * given one. Serializable, because the local database stores app requests and users serialized.
 */
public class IdTO implements Serializable {
    private Long id;

    /**
     * @return Returns the id.
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(Long id) {
        this.id = id;
    }
}
