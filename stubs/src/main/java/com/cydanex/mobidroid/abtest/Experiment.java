// Stand-in for the analytics SDK's A/B test part (com.cydanex.mobidroid.abtest, not served):
// one experiment of a cached experiment response.
package com.cydanex.mobidroid.abtest;

public class Experiment {
    private String experimentId;
    private String versionId;
    private String[] variables;

    public String getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(String experimentId) {
        this.experimentId = experimentId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String[] getVariables() {
        return variables;
    }

    public void setVariables(String[] variables) {
        this.variables = variables;
    }
}
