package cn.altarex.igsm.entity;

/**
 * How the app reaches the receiver. BT and SIMULATED are the codes of Receiver.DeviceConnectType.
 */
public class ConnectType {

	public static final int CONNECT_BT = 1;
	public static final int CONNECT_SIMULATED = 5;
	public static final int CONNECT_QR_BT = 6;

	public int id;
	public String name;

	public ConnectType(int id, String name) {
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
