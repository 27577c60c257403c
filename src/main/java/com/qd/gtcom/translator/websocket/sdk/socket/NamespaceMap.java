package com.qd.gtcom.translator.websocket.sdk.socket;

import java.util.HashMap;

/**
 * XML Namespace modeling and mapping
 *
 */
public final class NamespaceMap {
    
    /** The prefix-to-namespace map. */
    private final HashMap<String, String> forward;

    /** The namespace-to-prefix map. */
    private final HashMap<String, String> reverse;
    
    public NamespaceMap() {
        forward = new HashMap<>();
        reverse = new HashMap<>();
    }

    /**
     * Get a namespace by the prefix
     *
     * @param   prefix      the namespace prefix
     * @return  String              the namespace
     */
    private String getNamespace(String prefix) {
        return forward.get(prefix);
    }

    /**
     * Clear the map
     */
    private void clearAll() {
        forward.clear();
        reverse.clear();
    }

    /**
     * Register a namespace by the prefix
     *
     * @param   prefix      the namespace prefix
     * @param   namespace   the namespace
     */
    private void register(String prefix, String namespace) {
        forward.put(prefix, namespace);
        reverse.put(namespace, prefix);
    }

    /**
     * Unregister a namespace by the prefix
     *
     * @param   prefix      the namespace prefix
     * @return  String              the namespace being unregistered
     */
    private String unregister(String prefix) {
        if (forward.containsKey(prefix)) {
            final String ns = forward.get(prefix);
            forward.remove(prefix);
            reverse.remove(ns);
            return ns;
        } else {
            return null;
        }
    }

    /**
     * Expand a prefix to the full namespaced name
     *
     * @param   prefixed    the prefixed name
     * @return  String              the namespaced name
     */
    private String expandPrefixed(String prefixed) {
        final int i = prefixed.indexOf(':');
        if (i > 0) {
            final String prefix = prefixed.substring(0, i);
            if (forward.containsKey(prefix)) {
                return forward.get(prefix) + prefixed.substring(i + 1);
            }
        }
        return null;
    }

    /**
     * Expand a prefix to namespaced name or return the input value if namespace not found
     *
     * @param   prefixed      the prefixed name
     * @return  String        the namespaced name or the prefixed name
     */
    private String expandOrSelf(String prefixed) {
        final int i = prefixed.indexOf(':');
        String ret = null;
        if (i > 0) {
            final String prefix = prefixed.substring(0, i);
            if (forward.containsKey(prefix)) {
                ret = forward.get(prefix) + prefixed.substring(i + 1);
            }
        }
        return ret != null ? ret : prefixed;
    }

    /**
     * Compact a longest namespaced name to a prefixed name
     *
     * @param   name        the namespaced name
     * @return  String      the prefixed name
     */
    private String compactName(String name) {
        for (int i = name.length(); i > 0; --i) {
            final String k = name.substring(0, i);
            String v = reverse.get(k);
            if (v != null) {
                return v + ":" + name.substring(i);
            }
        }
        return name;
    }
}
