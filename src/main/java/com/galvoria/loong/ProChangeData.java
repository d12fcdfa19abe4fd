/*
 * Holds two byte buffers with their used lengths; copy allocates new arrays of exactly addCount
 * and decCount bytes and copies only that prefix of each.
 */
package com.galvoria.loong;

class ProChangeData
{
    public int addCount;
    public byte[] addDatas;
    public int decCount;
    public byte[] decDatas;
    
    public ProChangeData()
    {
    }
    
    public ProChangeData copy(){
    	ProChangeData copy = new ProChangeData();
    	copy.addCount = addCount;
    	copy.addDatas = new byte[copy.addCount];
    	System.arraycopy(addDatas, 0, copy.addDatas, 0, copy.addCount);
    	
    	copy.decCount = decCount;
    	copy.decDatas = new byte[copy.decCount];
    	System.arraycopy(decDatas, 0, copy.decDatas, 0, copy.decCount);
    	
    	return copy;
    }
}
