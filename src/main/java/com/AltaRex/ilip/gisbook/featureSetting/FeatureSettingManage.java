/*
 * Service contract for reading feature data: every feature type, the features of one level within
 * a domain, a single feature by id, and the features beneath a given feature.
 */
package com.AltaRex.ilip.gisbook.featureSetting;

import com.AltaRex.framework.entity.FeatureTypeTO;
import com.AltaRex.framework.entity.FeatureViewTO;

import java.util.List;

public interface FeatureSettingManage {
    public List<FeatureTypeTO> selectFeatureTypes() throws Exception;
    
    public List<FeatureViewTO> selectFeatureTypesOfLevel(int level, Long typeId) throws Exception;
    
    public FeatureViewTO selectFeature(long id) throws Exception;
    
    public List<FeatureViewTO> selectFeatureList(long id) throws Exception;
}
