package com.bellalia.imsdk.net;

/**
 * The message polling of one chat. Its users only keep a reference to it (the events and
 * messages themselves arrive through ImPolling and MessageSenderV2), so it has no members yet.
 */
public class MessagePollingV2 {
}
