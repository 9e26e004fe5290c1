/*
 * Parses a server reply made of key/value fields into public string fields for brand, MID,
 * terminal, terminal name and name. Callers construct the object, pass the raw reply to setInput,
 * and then read the fields.
 */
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

    /**
     * Splits the input on "<and>" into fields and each field on "<eq>"; for example,
     * "brand<eq>B1<and>mid<eq>77" sets myBrand to "B1" and myMID to "77". Unknown keys are
     * ignored, and a repeated key keeps its last value. The limit of -1 keeps a trailing empty
     * value, so "desc<eq>" sets an empty terminal name. myName is not cleared first, so it keeps
     * the previous call's value when the key is absent.
     */
    public void setInput(String returnStr){
        myBrand = "";
        myTerminal = "";
        myMID = "";
        myTerminalName = "";


        System.out.println("terminallist return str ="+returnStr);

        // The loop runs exactly once, and index, which is a field, is left at 1 afterwards.
        for(index=0;index<1;index++){

                String[] fields = returnStr.split("<and>");
                for(String m: fields) {
                    final String[] pair= m.split("<eq>",-1);
                    if(pair[0].equals("brand")){


                        myBrand = pair[1];
                        System.out.println("=== brand: "+myBrand);


                    }else if(pair[0].equals("mid")){

                        myMID = pair[1];
                        System.out.println("=== mid: "+myMID);


                    }else if(pair[0].equals("terminal")){

                        myTerminal = pair[1];
                        System.out.println("=== terminal: "+myTerminal);

                    }else if(pair[0].equals("desc")){

                        myTerminalName = pair[1];
                        System.out.println("=== TerminalName: "+myTerminalName);

                    } else if(pair[0].equals("name")){

                        myName = pair[1];
                        System.out.println("=== TerminalName: "+myName);

                    }


                }
            }


    }
}
