package com.mivarex.plugins.express.community;

import java.io.IOException;

public interface BrandingEasterEggService {

    /**
     * Return whether the easter egg has been claimed.
     * <p>
     * This can be used to test if the Password Express branding is
     * enabled for this installation.
     * 
     * @return true if the easter egg has been claimed.
     */
    boolean isEasterEggClaimed();

    /**
     * Attempt to claim the easter egg.
     * <p>
     * This checks if a post can be fetched from the provided LinkedIn URL, and
     * validates the content of the post.
     * <p>
     * If the post is valid, the configuration is updated with the configuration 
     * that proof this validation.
     * 
     * @param url the URL of the post.
     * @param verificationCode the verification code that must be part of the post.
     * @throws IOException when the post validation fails.
     */
    void claimEasterEgg(String url, String verificationCode) throws IOException;
    
}
