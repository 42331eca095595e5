/*
 * Base for API messages that carry an enum code, a title and a message type.
 */
package com.zalsanex.api.services.om;

public abstract class APIMessage<U extends Enum<?> & IAPIMessageEnum<?>> {

	private U code;

    private String title;
	
	private IAPIMessageEnum.MessageType type;

    /**
     * Sets the code and the type together from one enum so they stay consistent; the cast to U is
     * unchecked.
     */
    public void setMessageEnum(IAPIMessageEnum<?> messageEnum) {
        setCode((U) messageEnum);
        setType(messageEnum.getType());
    }

	public U getCode() {
		return code;
	}

	public void setCode(U code) {
		this.code = code;
	}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public IAPIMessageEnum.MessageType getType() {
		return type;
	}

	public void setType(IAPIMessageEnum.MessageType type) {
		this.type = type;
	}
	
}
