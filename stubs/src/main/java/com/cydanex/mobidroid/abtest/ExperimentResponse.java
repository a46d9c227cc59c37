// Stand-in for the analytics SDK's A/B test part (com.cydanex.mobidroid.abtest, not served): the
// experiments and variable values, written back in the form DiskBasedCache parses.
package com.cydanex.mobidroid.abtest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExperimentResponse {
    private Map<String, Object> variables;
    private Experiment[] experiments;

    public Map<String, Object> getVariables() {
        return variables;
    }

    public void setVariables(Map<String, Object> variables) {
        this.variables = variables;
    }

    public Experiment[] getExperiments() {
        return experiments;
    }

    public void setExperiments(Experiment[] experiments) {
        this.experiments = experiments;
    }

    /**
     * {"experiments":[{"experimentId","versionId","variables":[...]}],"variables":{...}}
     */
    public String toJsonString() {
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            if (experiments != null) {
                for (Experiment experiment : experiments) {
                    JSONObject item = new JSONObject();
                    item.put("experimentId", experiment.getExperimentId());
                    item.put("versionId", experiment.getVersionId());
                    JSONArray names = new JSONArray();
                    if (experiment.getVariables() != null) {
                        for (String name : experiment.getVariables()) {
                            names.put(name);
                        }
                    }
                    item.put("variables", names);
                    array.put(item);
                }
            }
            json.put("experiments", array);
            json.put("variables", variables == null ? new JSONObject() : new JSONObject(variables));
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
