package xin.banana.stream;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PipelineTest {

    @Test
    public void mapsFiltersAndCollects() {
        List<String> out = Pipeline.adapt(Arrays.asList(1, 2, 3, 4, 5))
                .filter(i -> i % 2 == 1)
                .map(i -> "n" + i)
                .limit(2)
                .toList();
        assertEquals(Arrays.asList("n1", "n3"), out);
    }
}
