package cn.altarex.receiver;

/**
 * 接收机链接断口定义
 */
public interface CommPort {

    /**com1接口*/
    int PORT_COM1= 1;
    /**com2接口*/
    int PORT_COM2= 2;
    /**com3接口*/
    int PORT_COM3= 3;

}
