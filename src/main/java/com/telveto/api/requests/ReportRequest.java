/*
 * Problem report body linking a movie id and a problem id to a free-text description. The
 * constructor sets every field, and Gson serializes them under the annotated names.
 */
package com.telveto.api.requests;

import com.google.gson.annotations.SerializedName;

public class ReportRequest {

    @SerializedName("movieId")
    private int movieId;

    @SerializedName("problemId")
    private int problemId;

    @SerializedName("description")
    private String description;

    public ReportRequest(int movieId, int problemId, String description) {
        this.movieId = movieId;
        this.problemId = problemId;
        this.description = description;
    }
}
