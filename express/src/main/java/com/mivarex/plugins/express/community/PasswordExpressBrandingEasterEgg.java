/*
 * Rules a shared post must meet for the branding reward. validate returns a list of messages,
 * which is empty when the post passes. Blank content or a missing verification code ends the check
 * at once with a single message. Otherwise the URL, hashtag, required keyword and any-of keywords
 * are each checked, and all failures are reported together. getDescription builds its user-facing
 * summary from the same constants.
 */
package com.mivarex.plugins.express.community;

import com.jadaptive.plugins.features.community.EasterEgg;
import com.jadaptive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.pf4j.Extension;

@Extension
public class PasswordExpressBrandingEasterEgg implements EasterEgg {

    public static final String REQUIRED_URL = "https://downloads.example/";
    public static final String REQUIRED_HASHTAG = "#PasswordExpress";
    public static final String REQUIRED_KEYWORD = "password";
    public static final List<String> ANY_OF_KEYWORDS = List.of("self-service", "reset", "management");

    @Override
    public String getName() {
        return "password-express-branding";
    }

    @Override
    public String getDescription() {
        return "Share a post that links to " + REQUIRED_URL + ", uses the " + REQUIRED_HASHTAG
                + " hashtag, contains the word \"" + REQUIRED_KEYWORD + "\", and includes at least one of: "
                + ANY_OF_KEYWORDS + ".";
    }

    @Override
    public List<String> validate(String data, String authenticationCode) {
        var errors = new ArrayList<String>();

        if (data == null || data.isBlank()) {
            errors.add("Post content is empty.");
            return errors;
        }

        // The code match is case-sensitive, unlike the hashtag and keyword checks below. It runs
        // before them, so a post without the code yields only this one message.
        if (!data.contains(authenticationCode)) {
            errors.add("Post content does not contain the required verification code.");
            return errors;
        }

        // The link is accepted either as written or in its Utils.encodeURIPath form.
        if (!data.contains(REQUIRED_URL) && !data.contains(Utils.encodeURIPath(REQUIRED_URL)))
            errors.add("Post must contain a link to " + REQUIRED_URL + ".");

        if (!data.toLowerCase().contains(REQUIRED_HASHTAG.toLowerCase()))
            errors.add("Post must contain the hashtag " + REQUIRED_HASHTAG + ".");

        if (!data.toLowerCase().contains(REQUIRED_KEYWORD.toLowerCase()))
            errors.add("Post must contain the keyword \"" + REQUIRED_KEYWORD + "\".");

        // For example, a post mentioning "password reset" meets this rule through "reset" and
        // meets the keyword rule through "password".
        boolean hasContextualKeyword = ANY_OF_KEYWORDS.stream()
                .anyMatch(kw -> data.toLowerCase().contains(kw.toLowerCase()));
        if (!hasContextualKeyword)
            errors.add("Post must contain at least one of the following: " + ANY_OF_KEYWORDS + ".");

        return errors;
    }
}
