/*
 * Batches out-of-band acks, four longs each, and sends them as one encoded buffer. A batch goes
 * out once ten acks are pending or the settings interval has passed since the last send. Each full
 * batch is swapped out under the lock and sent outside it. Send failures are only logged.
 */
package com.velsarex.VelsaRexSDK;

import android.os.SystemClock;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class TPOobManager{
    protected static final int FLOW_ACK_SEQ = 1;
    protected static final int FLOW_ACK_ID = 0;
    protected static final int FLOW_ACK_INSTANCE_ID = 2;
    protected static final int FLOW_ACK_OBJ_ID = 3;
    
	private long lastSendTime = 0;
	// four longs per pending ack, room for 10 acks
	private long[] pendingAcks = new long[40];
	private int pendingCount = 0;
	
	protected TPOobManager(){
	}
	
	protected void sendOutOfBandAck(int instanceId, long ackId, long objId, long seq) {
	    final long currentTime = SystemClock.elapsedRealtime();
		long[] localPendingAcks = null;
		int localPendingCount = 0;
		// When the core is disabled, the ack is dropped rather than queued.
		if(!TPCore.getInstance().isEnabled()){
            return;
        }
		synchronized(this){
			pendingAcks[pendingCount*4+FLOW_ACK_ID] = ackId;
			pendingAcks[pendingCount*4+FLOW_ACK_SEQ] = seq;
			pendingAcks[pendingCount*4+FLOW_ACK_INSTANCE_ID] = instanceId;
            pendingAcks[pendingCount*4+FLOW_ACK_OBJ_ID] = objId;

            pendingCount++;
            // The first ack ever (lastSendTime 0) sends at once. The 5 ms slack lets an ack that
            // arrives near the end of the interval flush the batch: with intervalMs 100, an ack 96
            // ms after the last send flushes, because 96 is not below 95.
            if(pendingCount<10 && lastSendTime !=0 && currentTime - lastSendTime < TPCore.getInstance().settings.intervalMs - 5){
                return;
            }
            lastSendTime = currentTime;
			localPendingAcks = pendingAcks;
			localPendingCount = pendingCount;
			// A fresh array lets the full batch be encoded and sent without holding the lock while
			// new acks fill the new array.
			pendingAcks = new long[40];
			pendingCount = 0;
		}
		try{
			sendAckBatch(localPendingAcks, localPendingCount);
		}catch(IOException e){
		    if(Log2.LOG10.isLoggable("TPOobManager")){
		        Log2.LOG10.debug("TPOobManager", e.getLocalizedMessage());
		    }
		}
	}
	
	void sendAckBatch(long[] localPendingAcks, int localPendingCount) throws IOException{
	    if(localPendingCount<=0){
	        return;
	    }
	    TPCore.sendBuffer(ByteBuffer.wrap(OobEncoder.encode(localPendingAcks,localPendingCount)));
	}
}
