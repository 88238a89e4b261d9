// Stand-in for Nearby Connections: see ConnectionsClient.
package com.google.android.gms.nearby.connection;

public final class PayloadTransferUpdate {
}
