/*
 * Drives the network-creation wizard step and creates the network at the end. beforeProcess
 * reserves a listening port once and keeps it in the shared "reserved" parameter, which
 * ExternalAccessSection also reads. onValidate re-checks the name and pool against existing
 * networks and fills the hidden port and iface. processReview hides summary rows for the unused
 * pool type. finish builds and saves an enabled Network with a fresh key pair, registers an undo
 * step, then releases the reservation and removes the parameter.
 */
package com.mivarex.plugins.vpn.wizard;

import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.jadaptive.api.db.TransactionService;
import com.jadaptive.api.i18n.I18nService;
import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.setup.ObjectSection;
import com.jadaptive.api.ui.wizards.WizardState;
import com.jadaptive.utils.ObjectUtils;
import com.mivarex.plugins.vpn.Driver;
import com.mivarex.plugins.vpn.GlobalVPNService;
import com.mivarex.plugins.vpn.Network;
import com.mivarex.plugins.vpn.NetworkService;
import com.mivarex.plugins.vpn.PoolType;
import com.mivarex.vpn.drivers.lib.util.Keys;

import java.util.Locale;

import org.jsoup.nodes.Document;
import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
public class NetworkSetupSection extends ObjectSection {

	public static final String RESERVED = "reserved";

	public NetworkSetupSection() {
		super(NetworkSetup.RESOURCE_KEY, 1000);
	}

	@Autowired
	private TenantAwareObjectDatabase<Network> networkDatabase;

	@Autowired
	private GlobalVPNService globalVPNService;

	@Autowired
	private NetworkService networkService;

	@Autowired
	private I18nService i18nService;
	
	@Autowired
	private TransactionService transactionService;

	@Override
	public void beforeProcess(Document document, WizardState state) {
		// Reserving only when absent means re-rendering the page keeps the same port instead of
		// taking a new one each time.
		if (state.getParameter(NetworkSetupSection.RESERVED) == null) {
			state.setParameter(NetworkSetupSection.RESERVED, globalVPNService.reservePort());
		}
	}

	@Override
	protected void onValidate(UUIDEntity object, WizardState state) {
		NetworkSetup network = (NetworkSetup) object;

		/* Double check availability of name and range */
		if (!globalVPNService.validateNetworkName(network.getName()))
			throw new IllegalStateException(
					i18nService.format(NetworkSetup.RESOURCE_KEY, Locale.getDefault(), "validation.nameInUse", network.getName()));
		if(PoolType.RANGE.equals(network.getPoolType())) {
			if (!globalVPNService.validateRange(network.getRangeStart() + "-" + network.getRangeEnd()))
				throw new IllegalStateException(
						i18nService.format(NetworkSetup.RESOURCE_KEY, Locale.getDefault(), "validationrangeInUse", network.getName(),
								network.getRangeStart(), network.getRangeEnd()));
		}
		else if(PoolType.CIDR.equals(network.getPoolType())) {
			if (!globalVPNService.validateRange(network.getCidr()))
				throw new IllegalStateException(
						i18nService.format(NetworkSetup.RESOURCE_KEY, Locale.getDefault(), "validation.cidrInUse", network.getName(), network.getCidr()));
		}

		// These hidden fields are set during validation so the review summary can show the
		// interface and port.
		network.setIface(Driver.networkNameToIface(network.getName()));
		network.setPort((Integer) state.getParameter(NetworkSetupSection.RESERVED));
	}
	
	@Override
	public void processReview(Document document, WizardState state) {
		super.processReview(document, state);
		NetworkSetup network = ObjectUtils.assertObject(state.getObject(this), NetworkSetup.class);
		// Each pool type removes the other type's rows, so the summary lists only the fields that
		// define the chosen pool.
		if(PoolType.RANGE.equals(network.getPoolType())) {
			document.getElementsByClass("summary-row-cidr").remove();
		}
		else if(PoolType.CIDR.equals(network.getPoolType())) {
			document.getElementsByClass("summary-row-rangeStart").remove();
			document.getElementsByClass("summary-row-rangeEnd").remove();
		}
	}

	@Override
	public void finish(WizardState state) {
		NetworkSetup network = ObjectUtils.assertObject(state.getObject(this), NetworkSetup.class);
		ExternalAccess external = state.getObject(ExternalAccess.class);
		Network net = new Network();
		net.setIface(network.getIface());
		net.setName(network.getName());
		net.setCidr(network.getCidr());
		net.setPoolType(network.getPoolType());
		net.setRangeStart(network.getRangeStart());
		net.setRangeEnd(network.getRangeEnd());
		// The same reserved value serves as the bind port and as the fallback external port.
		Integer port = (Integer) state.getParameter(NetworkSetupSection.RESERVED);
		net.setBindPort(port);
		// Every finish generates a new key pair and stores both halves base64-encoded.
		Keys.KeyPair pair = Keys.genkey();
		net.setPrivateKey(pair.getBase64PrivateKey());
		net.setPublicKey(pair.getBase64PublicKey());
		net.setEnabled(true);
		net.setExternalAddress(external.getExternalAddress());
		// An external port left blank or below 1 falls back to the reserved bind port.
		net.setExternalPort(external.getExternalPort() == null || external.getExternalPort() < 1 ? port : external.getExternalPort());
		// The network is persisted before the undo step is registered.
		networkDatabase.saveOrUpdate(net);
		// On undo, the network is stopped. The finally block reserves a new port into state even
		// if stopping throws, because the original port is released just below.
		transactionService.tx().undoable(() -> {
			try {
				networkService.stopNetwork(net);
			}
			finally {
				state.setParameter(NetworkSetupSection.RESERVED, globalVPNService.reservePort());
			}
		});
		// Releasing and removing the parameter lets the next run of beforeProcess reserve a fresh
		// port.
		globalVPNService.releasePort(port);
		state.removeParameter(NetworkSetupSection.RESERVED);

	}

	@Override
	public void afterProcess(Document document, WizardState state) {
	}

}
