package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Parses a model file: five lines of comma-separated numbers, one per array in order; each line
 * fills its array from the start.
 */
public final class ModelFileParser {
    /** 0 when all five lines were read into the arrays; 1 when the file cannot be read; 3 on a bad line. */
    public static int parse(String path, int[] a, int[] b, double[] c, int[] d, int[] e) {
        Object[] targets = {a, b, c, d, e};
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (Object target : targets) {
                String line = reader.readLine();
                if (line == null) {
                    return 3;
                }
                String[] parts = line.trim().isEmpty() ? new String[0] : line.split(",");
                for (int i = 0; i < parts.length && target != null; i++) {
                    if (target instanceof double[]) {
                        if (i < ((double[]) target).length) {
                            ((double[]) target)[i] = Double.parseDouble(parts[i].trim());
                        }
                    } else if (i < ((int[]) target).length) {
                        ((int[]) target)[i] = Integer.parseInt(parts[i].trim());
                    }
                }
            }
            return 0;
        } catch (NumberFormatException ex) {
            return 3;
        } catch (IOException ex) {
            return 1;
        }
    }
}
