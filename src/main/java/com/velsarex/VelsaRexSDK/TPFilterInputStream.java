/*
 * Wraps a stream to count the bytes it delivers. The first time the stream ends, fails or is
 * closed, it fills in the request stats, reports them once and notifies an optional listener. Mark
 * and reset are refused.
 */
package com.velsarex.VelsaRexSDK;

import android.os.SystemClock;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TPFilterInputStream extends FilterInputStream{
	RequestStats stats;
	boolean closed = false;
	int bytesRead = 0;
	String errorMessage; 
	StreamCloseListener closeCallback;
	protected TPFilterInputStream(InputStream m,  RequestStats s){
		super(m);
		stats = s;
	}
	protected TPFilterInputStream(InputStream m,  RequestStats s, StreamCloseListener closeCallback){
		super(m);
		stats = s;
		this.closeCallback = closeCallback;
	}
	public int read() throws IOException{
		if(closed){
			return -1;
		}
		int r = -1;
		try{
			r = super.read();
			if(r>=0){
				bytesRead++;
			}else{
				close();
			}
		}catch(IOException e){
			// The message is kept before close runs, so close reports it as the status instead of
			// Success.
			errorMessage = e.getMessage();
			close();
			throw e;
		}
		if(stats != null){
			// At end of stream, onBytesRead is called with -1, after close has already reported.
			stats.onBytesRead(r);
		}
		return r;
	}
	public int read(byte[] b) throws IOException{
		return read(b, 0, b.length);
	}
	
	public int read(byte[] b, int off, int len) throws IOException{
		if(closed){
			return -1;
		}
		int r = -1;
		try{
			r = super.read(b, off, len);
			if(r>=0){
				bytesRead+=r;
			}else{
				close();
			}
		}catch(IOException e){
			errorMessage = e.getMessage();
			close();
			throw e;
		}
		if(stats != null){
			stats.onBytesRead(r);
		}
		return r;		
	}
	public void close() throws IOException{
		// This flag makes the report and callback happen once, even though end of stream, errors
		// and callers can each reach close.
		if(closed){
			return;
		}
		closed = true;
		if(stats != null){
			// Duration is measured against stats.startTime on the elapsedRealtime clock.
			stats.durationMs = (int)(SystemClock.elapsedRealtime()-stats.startTime);
			stats.bytesReceived = bytesRead;
			if(errorMessage == null){
				stats.status = "Success";
			}else{
				stats.status = errorMessage;
			}
			stats.report();
		}
		if(closeCallback != null){
			closeCallback.onStreamClosed();
		}
		super.close();
	}
	
	public synchronized void mark(int readLimit)throws UnsupportedOperationException{
		throw new UnsupportedOperationException();
	}
	public synchronized void reset() throws IOException, UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}
	public boolean markSupported(){
		return false;
	}
}
