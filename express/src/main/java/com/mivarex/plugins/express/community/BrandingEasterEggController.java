/*
 * JSON endpoint where an authenticated user submits a post URL and a verification code to claim
 * the branding reward. The request body binds to ClaimRewardRequest, and the claim is passed to
 * the BrandingEasterEggService bean looked up through App. The outcome comes back as a
 * RequestStatusImpl: success with a fixed message, or failure with the exception's message.
 */
package com.mivarex.plugins.express.community;

import com.jadaptive.api.app.App;
import com.jadaptive.api.json.RequestStatusImpl;
import com.jadaptive.api.permissions.AuthenticatedContext;
import com.jadaptive.api.permissions.AuthenticatedController;

import java.io.IOException;

import org.pf4j.Extension;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;

@Extension
@Controller
public class BrandingEasterEggController extends AuthenticatedController {
	
	@PostMapping(value = "/app/api/community/claimBrandingReward", consumes = "application/json", produces = "application/json")
	@ResponseBody
	@AuthenticatedContext(user = true)
	public RequestStatusImpl claimBrandingReward(@RequestBody ClaimRewardRequest claimRequest) {
		var service = App.bean(BrandingEasterEggService.class);
		// An IOException from the service, such as for a non-LinkedIn URL or a failed content
		// check, becomes a failed status in the response body rather than an HTTP error. The
		// message can hold several errors joined with <br/>.
		try {
			service.claimEasterEgg(claimRequest.postUrl, claimRequest.verificationCode);
			return new RequestStatusImpl(true, "Congratulations! You've unlocked the Branding Easter Egg.");
		} catch (IOException e) {
			return new RequestStatusImpl(false, e.getMessage());
		}
	}
	
	/**
	 * The setters let the JSON body fill postUrl and verificationCode. The handler reads the
	 * private fields directly, which the enclosing class is allowed to do.
	 */
	public static class ClaimRewardRequest {
		private String postUrl;
		private String verificationCode;
		
		public String getPostUrl() {
			return postUrl;
		}
		
		public void setPostUrl(String postUrl) {
			this.postUrl = postUrl;
		}
		
		public String getVerificationCode() {
			return verificationCode;
		}
		
		public void setVerificationCode(String verificationCode) {
			this.verificationCode = verificationCode;
		}
	}
}
