package cn.altarex.igsm.entity;

/**
 * A differential data protocol (ids: CommunicationParamKeys NET_PROTOCOL_* / RADIO_PROTOCOL_*).
 */
public class Protocol {

	public int id;
	public String name;

	public Protocol() {
	}

	public Protocol(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
