package cn.teltenor.in.android.model.result;

/**
 * Avatar update response: adds an avatar string to the Result fields.
 */
public class UpdateAvatarResult extends Result {
    
    public String avatar;
    
}
