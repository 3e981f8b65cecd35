/*
 * Raises a setup alert while no secure nodes exist, otherwise reporting nothing; each query call
 * reads a fresh count from SecureNodeService.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.app.AutowiredExtension;
import com.jadaptive.plugins.alerts.Alert;
import com.jadaptive.plugins.alerts.AlertType;
import com.jadaptive.plugins.alerts.Monitor;
import com.jadaptive.plugins.windows.connect.SecureNodeService;

import java.util.Optional;

import org.pf4j.Extension;

@Extension
public class WindowsConnectMonitor implements Monitor {

    @AutowiredExtension
    private SecureNodeService nodeService;

    @Override
    public Optional<Alert> query() {
        // Any positive count returns an empty result, so the alert is not raised.
        if (nodeService.countTable() == 0) {
            // The alert carries the Windows brand icon, text key alert.windowsConnect from the
            // vendor bundle, and FOREVER dismission.
            return Optional.of(new Alert.Builder().icon("fa-windows").iconGroup("fa-brands").bundle("vendor")
                    .resourceKey("alert.windowsConnect").type(AlertType.SETUP).dismission(Alert.Dismission.FOREVER).build());
        }
        return Optional.empty();
    }

}
