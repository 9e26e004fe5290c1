package bn.com.pocket.pocketmerchant;

import java.io.IOException;

public class terminalListSplitClass {

    int index;
    public String myBrand = "";
    public String myTerminal = "";
    public String myMID = "";
    public String myTerminalName = "";
    public String myName = "";

    Boolean isMessage = false;

    public terminalListSplitClass() throws IOException {


    }

    public void setInput(String returnStr){
        myBrand = "";
        myTerminal = "";
        myMID = "";
        myTerminalName = "";


        System.out.println("terminallist return str ="+returnStr);

        for(index=0;index<1;index++){

                String[] msgArray1 = returnStr.split("<and>");
                for(String m: msgArray1) {
                    final String[] msgArray2= m.split("<eq>",-1);
                    if(msgArray2[0].equals("brand")){


                        myBrand = msgArray2[1];
                        System.out.println("=== brand: "+myBrand);


                    }else if(msgArray2[0].equals("mid")){

                        myMID = msgArray2[1];
                        System.out.println("=== mid: "+myMID);


                    }else if(msgArray2[0].equals("terminal")){

                        myTerminal = msgArray2[1];
                        System.out.println("=== terminal: "+myTerminal);

                    }else if(msgArray2[0].equals("desc")){

                        myTerminalName = msgArray2[1];
                        System.out.println("=== TerminalName: "+myTerminalName);

                    } else if(msgArray2[0].equals("name")){

                        myName = msgArray2[1];
                        System.out.println("=== TerminalName: "+myName);

                    }


                }
            }


    }
}
