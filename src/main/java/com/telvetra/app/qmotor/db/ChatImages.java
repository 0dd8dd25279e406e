/*
 * Plain record pairing an image URI with a name, keyed by a Long _id.
 */
package com.telvetra.app.qmotor.db;

public class ChatImages {
    //ID
    public Long _id;
    public String imageUri;
    
    public String name;

}
