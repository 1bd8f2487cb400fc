/*
 * Contract for showing short or long messages from text or resource IDs.
 */
package cn.altarex.igsm.base;

public interface Message {
    
    public void showMessage(int resId);
    
    public void showMessage(String message);
    
	public void showLongMessage(int resId);
	
	public void showLongMessage(String message);

}
