package com.quaderio;

import com.quaderio.competitions.models.CompetitionMetadata;

/**
 * One competition: its id and the details loaded from the server.
 */
public class CompetitionData {
    private final String id;
    private final CompetitionMetadata metadata;

    public CompetitionData(String id, CompetitionMetadata metadata) {
        this.id = Preconditions.checkNotNull(id);
        this.metadata = Preconditions.checkNotNull(metadata);
    }

    public String getId() {
        return id;
    }

    public CompetitionMetadata getMetadata() {
        return metadata;
    }
}
