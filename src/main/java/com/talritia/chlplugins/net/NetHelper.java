/*
 * Process-wide hub for segments: sendSegment queues outgoing segments under a lock on the queue
 * and getAndCleanSendQueue drains them as one batch, while handleSegment offers an incoming
 * segment to the registered handlers in registration order until one accepts it.
 */
package com.talritia.chlplugins.net;

import java.util.ArrayList;
import java.util.List;

public class NetHelper
{
	
	private List<JGSegment> sendQueue=new ArrayList<JGSegment>();
	private List<ISegmentHandler> segmentHandlers = new ArrayList<ISegmentHandler>();
	public static NetHelper instance=null;
	
	/**
	 * 获取单例
	 */
	public static NetHelper getInstance()
	{
		if (instance == null)
		{
			instance = new NetHelper();
		}
		return instance;
	}
	
	// 取出待发送的消息并清空队列
	public JGSegment[] getAndCleanSendQueue()
	{
		JGSegment[] segments;
		// Copy and clear happen under the same lock as sendSegment, so a segment queued at the
		// same time lands in this batch or the next.
		synchronized (sendQueue)
		{
			if (sendQueue.size() == 0)
			{
				segments = new JGSegment[0];
			}
			else
			{
				segments = new JGSegment[sendQueue.size()];
				sendQueue.toArray(segments);
				sendQueue.clear();
			}
		}
		return segments;
	}
	
	// 依次交给消息处理器处理，返回是否已被处理
	public boolean handleSegment(JGSegment jgSegment)
	{
		for (ISegmentHandler handler : segmentHandlers)
		{
			if (handler == null)
			{
				continue;
			}
			// Rewinds to DATA_POS before each handler, so a handler that read part of the payload
			// and declined does not shift what the next one reads.
			jgSegment.reset();
			if (handler.handleSegment(jgSegment))
			{
				jgSegment.setHandled(true);
				return true;
			}
		}
		return false;
	}
	
	// 注册消息处理函数
	public void registerSegmentHandler(ISegmentHandler handler)
	{
		if (handler == null || segmentHandlers.contains(handler))
		{
			return;
		}
		segmentHandlers.add(handler);
	}
	
	public void removeSegmentHandler(ISegmentHandler handler)
	{
		segmentHandlers.remove(handler);
	}
	
	// 发送数据包
	public void sendSegment(JGSegment jgSegment)
	{
		synchronized (sendQueue)
		{
			sendQueue.add(jgSegment);
		}
	}
	
}
