/*
 * Declares game-service operations: submitting and fetching a PlayerRecord, checking sign-in, and
 * reading or setting the player's alias.
 */
package com.quaderio;

import com.amazon.ags.AGSClientException;

import java.io.IOException;

public interface GameCircleService {

    int submitRecord(PlayerRecord record) throws IOException, AGSClientException;

    boolean isSignedIn();

    String getAlias() throws IOException;

    void setAlias(String alias) throws IOException;

    PlayerRecord fetchRecord() throws IOException, AGSClientException;
}
