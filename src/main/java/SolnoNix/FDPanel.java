package SolnoNix;

import java.io.IOException;
import java.io.Serializable;

public class FDPanel implements Serializable {
    private FDPanelType type; // type, address, sockt are constant properties
    private int address; // do not need but can be usefull
    private FDSocket socket;
    /**
     * Reused for every update. getEmptyMessage gives a fresh all-zero message with refresh on.
     */
    private FDMessage message; // each panel has it own message array

    /**
     * Leaves every field null.
     */
    public FDPanel(){ // for serialization
    }

    public FDPanel(FDPanelType t,int adr,FDSocket s){
        type=t;
        address=adr;
        socket=s;
        message=new FDMessage(type,address);
    }

    public FDMessage getEmptyMessage(){
        return new FDMessage(type,address);
    }

    public FDMessage getMessage(){
        return message; // return reference to own message
    }

    public FDPanelType getType() { return type; }

    public int getAddress(){
        return address;
    }

    public FDSocket getSocket(){
        return socket;
    }

    public void sendMessage(FDMessage msg) throws IOException {
        socket.sendData(msg.getMessage()); // whole pipeline is used
    }

    public void sendMessage() throws IOException {
        socket.sendData(message.getMessage()); // just writes data to screen
    }

    public void clearPanel() throws IOException { // clears panel
        sendMessage(getEmptyMessage());
    }

    public void fillPanel() throws IOException { // fills panel
        FDMessage msg=getEmptyMessage();
        byte[] data=msg.getData();
        for(int i=0;i<data.length;i++)
            data[i]=(byte)((1<<7)-1);
        sendMessage(msg);
    }
}
