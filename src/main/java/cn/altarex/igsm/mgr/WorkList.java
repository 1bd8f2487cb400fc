/*
 * Process-wide set of RawDataStream workers that fans each block of bytes out to every running
 * worker and drops those no longer running.
 */
package cn.altarex.igsm.mgr;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WorkList {

	private static final String TAG = "WorkList";
	
	private static WorkList instance;
	
	private Set<RawDataStream> workers = new HashSet<RawDataStream>();
	
	private WorkList() {
		
	}
	
	public static WorkList getInstance() {
		if (instance == null) {
			instance = new WorkList();
		}
		
		return instance;
	}
	
	public void write(byte[] data) throws Exception {
		if (workers.size() > 0) {
			Iterator<RawDataStream> it = workers.iterator();
			while(it.hasNext()){
				RawDataStream worker = it.next();
				
				if(worker.isRunning()) {
					worker.write(data);
				} else {
					// Removing through the iterator avoids a ConcurrentModificationException. An
					// exception from one worker's write ends the pass, so workers not yet reached
					// miss that block.
					it.remove();
				}
			}
		}
	}

	public void add(RawDataStream worker) {
		workers.add(worker);
	}
	
	public void clear() {
		workers.clear();
	}

	public void remove(RawDataStream ds) {
		workers.remove(ds);
	}
	
	public int getWorkSize() {
		return workers.size();
	}

}
