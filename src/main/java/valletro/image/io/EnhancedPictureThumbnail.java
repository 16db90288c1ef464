/*
 * Derives thumbnail cache paths and processing steps from a picture's rotation history.
 * resolveAngle sums the rotation angles, and resolvePath appends that total to the picture path.
 * resolveOperation builds a resize step into the cache and, when the picture is rotated, adds a
 * rotate step from the resized copy to the angle-suffixed path.
 */
package valletro.image.io;

import valletro.photo.Picture;

public class EnhancedPictureThumbnail extends PictureThumbnail {

    @Override
    public String resolvePath(Picture pict) {
        int angle = resolveAngle(pict);
        String basePath = pict.getPath();
        // Example: rotations of 90 and 180 give the path plus "+270"; a total of zero leaves the
        // path bare.
        return basePath + (angle == 0 ? "" : "+" + Integer.toString(angle));
    }

    private int resolveAngle(Picture pict) {
        int angle = 0;
        String[][] action = pict.getActionHistory();
        for (int i = 0; i < action.length; i++) {
            if ("rotate".equals(action[i][0])) {
                angle += Integer.parseInt(action[i][1]);
            }
        }
        return angle;
    }

    public String[][][] resolveOperation(Picture pict, String cachePath) {
        int angle = resolveAngle(pict);
        int count = angle != 0 ? 2 : 1;
        String[][][] reslv = new String[count][][];
        for (int i = 0; i < count; i++) {
            reslv[i] = new String[3][];
        }

        // Step 1 reads the file written by step 0, so the steps must run in array order.
        if (angle != 0) {
            reslv[1][0] = new String[]{cachePath + pict.getPath()};
            reslv[1][1] = new String[]{cachePath + resolvePath(pict)};
            reslv[1][2] = new String[]{"rotate", Integer.toString(angle)};
        }
        reslv[0][0] = new String[]{pict.getAbsolutePath()};
        reslv[0][1] = new String[]{cachePath + pict.getPath()};
        reslv[0][2] = new String[]{"resize", "100", "75"};
        return reslv;
    }
}
