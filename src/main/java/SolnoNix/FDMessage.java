package SolnoNix;

import java.io.Serializable;

/**
 * One frame for one panel, or for every panel when broadcast.
 */
public class FDMessage implements Serializable {
    private boolean refresh; // message with or without refresh
    private FDPanelType config;
    private int address;
    private byte[] data;
    private boolean broadcast; // broadcast to all panels

    public byte[] getData() {
        return data;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    private int dataSize;
    /**
     * One shared array; callers must not modify it.
     */
    private static final byte[] broadcastRefreshMessage={(byte)0x80,(byte)0x82,(byte)0x8f};

    public FDMessage(FDPanelType type,int adr){ // allocate memory for data
        config=type;
        refresh=true;
        address=adr;
        // data is never replaced, so dataSize always equals data.length.
        dataSize=type.getDataSize();
        data=new byte[dataSize];
        broadcast =false;
    }

    public static byte[] getRefreshMessage(){
        return broadcastRefreshMessage;
    }
    
    /**
     * The frame is 0x80, command, address, data, then 0x8f. 4 data bytes give 8 bytes, with 0x8f
     * at index 7.
     */
    public byte[] getMessage(){ // convert message to be readable to panel (conigst on 4 bytes plus data)
        byte[] msg=new byte[data.length+4];
        msg[0]=(byte)0x80;
        byte cmd; // command refresh no refresh
        if (refresh)
            cmd= config.getRefreshCommand();
        else
            cmd= config.getNoRefreshCommand();
        msg[1]=cmd;
        // Only the low 8 bits of the address are sent.
        msg[2]= broadcast ?(byte)0xff:(byte)address; // if broadcast then address is 0xff
        System.arraycopy(data, 0, msg, 3, dataSize);
        msg[msg.length-1]=(byte)0x8f;
        return msg;
    }

}
