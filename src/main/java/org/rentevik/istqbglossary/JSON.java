/*
 * Lazily created singleton holding one string; its value stays null until setString is called.
 */
package org.rentevik.istqbglossary;

public final class JSON {

    private static JSON instance = null;
    private String jinfo;

    protected JSON() {}
    public static JSON getInstance() {
        if(instance == null) {
            instance = new JSON();
        }
        return instance;
    }

    public String getString(){
        return this.jinfo;
    }

    public void setString(String jinfo){
        this.jinfo = jinfo;
    }

}
