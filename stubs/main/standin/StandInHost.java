// Stand-in for Confluence as the plugin's host: wires the plugin's classes as atlassian-plugin.xml
// does, over in-memory settings and a Confluence installed at start, and serves the REST resource.
package standin;

import com.atlassian.confluence.plugins.featurediscovery.manager.DefaultDiscoveredFeatureManager;
import com.atlassian.confluence.plugins.featurediscovery.manager.DefaultFeatureMetadataManager;
import com.atlassian.confluence.plugins.featurediscovery.rest.FeatureDiscoveryResource;
import com.atlassian.confluence.plugins.featurediscovery.service.DefaultFeatureDiscoveryService;
import com.atlassian.confluence.plugins.featurediscovery.service.FeatureDiscoveryService;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.sun.jersey.api.container.ContainerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.api.json.JSONConfiguration;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Date;

public class StandInHost
{
    private final FeatureDiscoveryService featureDiscoveryService;
    private final HttpServer server;

    // Port 0 lets the system choose one.
    public StandInHost(int port) throws IOException
    {
        PluginSettings pluginSettings = new MemoryPluginSettings();
        // Settings live only in memory and vanish when the process stops, unlike Confluence's
        // stored settings.
        PluginSettingsFactory pluginSettingsFactory = () -> pluginSettings;
        // Confluence counts as installed when the host starts, so any feature dated earlier is
        // never new here; Confluence reports its real installation date.
        Date installationDate = new Date();
        featureDiscoveryService = new DefaultFeatureDiscoveryService(new DefaultDiscoveredFeatureManager(pluginSettingsFactory),
                new DefaultFeatureMetadataManager(pluginSettingsFactory), () -> () -> installationDate);

        ResourceConfig config = new DefaultResourceConfig();
        config.getSingletons().add(new FeatureDiscoveryResource(featureDiscoveryService));
        config.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
        config.getFeatures().put(JSONConfiguration.FEATURE_POJO_MAPPING, true);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/rest/feature-discovery/latest", ContainerFactory.createContainer(HttpHandler.class, config));
        server.start();
    }

    /**
     * The plugin's public component, as Confluence hands it to other plugins.
     */
    public FeatureDiscoveryService getFeatureDiscoveryService()
    {
        return featureDiscoveryService;
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException
    {
        StandInHost host = new StandInHost(Integer.getInteger("port", 8090));
        System.out.println("Serving http://localhost:" + host.getPort() + "/rest/feature-discovery/latest/");
    }
}
